package rtl2.whitelabel.core.documents.data

/** The body that accepts ([accept]) or rejects a document version for a customer. */
data class DocumentAcceptance(val documentId: String, val versionId: String, val customerId: String?, val accept: Boolean)
