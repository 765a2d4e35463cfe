package rtl2.whitelabel.core.documents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.documents.data.DocumentModel
import rtl2.whitelabel.core.documents.net.DocumentsService
import rtl2.whitelabel.core.sso.AuthStateManager
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.utils.PreferencesManager

/**
 * An object that checks for documents which the logged in user still has to accept.
 */
object DocumentsRepository {

    private val documentsScope = CoroutineScope(Dispatchers.IO)
    private var cachedUncheckedDocument: DocumentModel? = null

    /**
     * Checks if the user hasn't accepted any document. The check runs at most once every four hours.
     *
     * @param handler A callback to be called with the unchecked document, if one was found
     * @return The job active instance.
     */
    fun checkDocuments(handler: (DocumentModel?) -> Unit): Job {
        return documentsScope.launch {
            // Only check documents every 4 hs
            val lastLegalDocumentsCheck = PreferencesManager.lastLegalDocumentsCheck
            val currentTime = System.currentTimeMillis()
            // 1000 * 60 * 60 * 4 = 14,400,000 ms. This fits in an Int and is widened when compared
            // with the Long time difference.
            val fourHours = 1000 * 60 * 60 * 4
            // The check timestamp is saved before the fetch, so a logged-out user or a failed
            // request still blocks the next check for the full four hours.
            if (currentTime - lastLegalDocumentsCheck > fourHours) {
                // Set last check to now
                PreferencesManager.lastLegalDocumentsCheck = currentTime

                cachedUncheckedDocument = getNextUncheckedDocument()
                withContext(Dispatchers.Main) {
                    // The handler is called only when a document was found, even though its type
                    // allows null. A failed or empty fetch still clears the cache.
                    cachedUncheckedDocument?.let { handler(it) }
                }
            }
        }
    }

    /**
     * Retrieves the next unchecked document in the list of documents, if the user is logged in.
     *
     * @return The next unchecked document, or null if there is none or the user is not logged in.
     * Only one document is checked at a time.
     */
    private suspend fun getNextUncheckedDocument(): DocumentModel? {
        // Return if user is not logged in
        if (!UserRepository.isUserLoggedIn()) {
            return null
        }

        val freshToken = AuthStateManager.getInstance().getFreshToken()
        val clientId = AuthStateManager.getInstance().configuration.getClientId()
        val resp = DocumentsService.getUncheckedDocuments(clientId, freshToken)
        if (resp is SuccessResponse) {
            // A success with null data, or an empty list, yields null.
            return resp.data?.firstOrNull()
        }

        return null
    }

    /**
     * Updates the cached unchecked document to fetch the next one to be checked and the acceptance
     * for the current cached document.
     *
     * @param document The document to be accepted
     * @param handler The callback to be called after acceptance has been processed
     * @return The job currently running
     */
    fun acceptDocument(document: DocumentModel, handler: (DocumentModel?) -> Unit): Job {
        return documentsScope.launch {
            // Accept document
            acceptDocument(document, true)

            cachedUncheckedDocument = getNextUncheckedDocument()
            withContext(Dispatchers.Main) {
                // Unlike checkDocuments, the handler is always called, including with null, so
                // callers learn when no document remains.
                handler(cachedUncheckedDocument)
            }
        }
    }

    /**
     * Updates the cached unchecked document to fetch the next one to be checked and the rejection
     * for the current cached document.
     *
     * @param document The document to be rejected
     * @param handler The callback to be called after rejection has been processed
     * @return The job currently running
     */
    fun rejectDocument(document: DocumentModel, handler: (DocumentModel?) -> Unit): Job {
        return documentsScope.launch {
            // Reject document
            acceptDocument(document, false)

            cachedUncheckedDocument = getNextUncheckedDocument()
            withContext(Dispatchers.Main) {
                handler(cachedUncheckedDocument)
            }
        }
    }

    /**
     * Request to set post acceptance status for this document and the current user
     *
     * @param documentModel The document to be accepted
     * @param accept true if the user accepts, false if the user rejects this [documentModel]
     * @return true if the request succeeded or the user is not logged in
     */
    private suspend fun acceptDocument(documentModel: DocumentModel, accept: Boolean): Boolean {
        // Return if user is not logged in
        if (!UserRepository.isUserLoggedIn()) {
            // Reporting success here lets callers treat a logged-out acceptance as already
            // handled.
            return true
        }

        val freshToken = AuthStateManager.getInstance().getFreshToken()
        val userId = UserRepository.getUserId()
        // Throws if either id is null. The launched job then fails before the handler is reached.
        val documentId = documentModel.documentId!!
        val currentVersion = documentModel.currentVersionId!!

        val resp = DocumentsService.postDocumentAcceptance(
            documentId = documentId, versionId = currentVersion,
            customerId = userId, accept = accept, accessToken = freshToken
        )

        return resp is SuccessResponse<*>
    }

    /**
     * Returns the cached unchecked (not-accepted) document.
     *
     * @return The currently cached unchecked document or null if not exists. This method uses a
     * local cache to return immediately.
     */
    fun getCachedUncheckedDocument(): DocumentModel? {
        return cachedUncheckedDocument
    }

    /**
     * Returns the cached unchecked document. Once this method is called the document is not cached
     * anymore.
     *
     * @return The currently cached unchecked (not-accepted) document or null if not exists.
     */
    fun discardCachedDocument(): DocumentModel? {
        val cachedDocument = cachedUncheckedDocument
        // The document is read before the field is cleared, so the caller still receives the last
        // cached value.
        cachedUncheckedDocument = null
        return cachedDocument
    }

}
