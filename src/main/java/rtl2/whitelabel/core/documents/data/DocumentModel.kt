package rtl2.whitelabel.core.documents.data

/** A legal document the user has to accept, in its current version. */
data class DocumentModel(
    val documentId: String? = null,
    val currentVersionId: String? = null,
    val title: String? = null,
    val text: String? = null
)
