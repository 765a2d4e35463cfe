/*
 * Shows the documents the user still has to accept, one at a time, on one screen. It starts with
 * the repository's cached unaccepted document. Each accept click hands that document to
 * DocumentsRepository.acceptDocument, and the callback's next document is shown in its place. A
 * null document at any step finishes the activity.
 */
package rtl2.whitelabel.modules.user

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.documents.DocumentsRepository
import rtl2.whitelabel.core.documents.data.DocumentModel

/**
 * Shows the document the user has not accepted yet. Accepting stores that and shows the next
 * unaccepted document, or returns to the screen before once none is left.
 */
class DocumentAcceptanceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_acceptance)
        // When nothing is cached, show finishes the activity before the user sees the layout.
        show(DocumentsRepository.getCachedUncheckedDocument())
    }

    private fun show(document: DocumentModel?) {
        // Null ends the chain, both on start and when acceptDocument reports no further document.
        if (document == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.documentTitle).text = document.title
        findViewById<TextView>(R.id.documentText).text = document.text
        // Each show replaces the click listener, so a click always accepts the document currently
        // on screen.
        findViewById<Button>(R.id.documentAccept).setOnClickListener {
            // The button stays disabled until the repository calls back, so a second tap cannot
            // accept the same document twice.
            it.isEnabled = false
            DocumentsRepository.acceptDocument(document) { next ->
                it.isEnabled = true
                // Recursing through show either fills the views with the next document or finishes
                // the activity.
                show(next)
            }
        }
    }
}
