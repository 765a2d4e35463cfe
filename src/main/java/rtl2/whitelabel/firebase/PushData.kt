/*
 * Holds PushMessage, the fields of one push, and its round trip through Intent extras so that a
 * message can be handed between components.
 */
package rtl2.whitelabel.firebase

import android.content.Intent

object PushData {

    data class PushMessage(
        val title: String?,
        val content: String?,
        val imageUrl: String?,
        val tag: String?,
        val target: String?
    ) {
        /**
         * toIntent and fromIntent share these keys; a missing extra reads back as null.
         */
        companion object {
            private const val TITLE = "push_title"
            private const val CONTENT = "push_content"
            private const val IMAGE_URL = "push_image_url"
            private const val TAG = "push_tag"
            private const val TARGET = "push_target"

            /**
             * The Intent has no target component, so the caller must set one; null fields are put
             * as null extras.
             */
            fun toIntent(message: PushMessage): Intent = Intent()
                .putExtra(TITLE, message.title)
                .putExtra(CONTENT, message.content)
                .putExtra(IMAGE_URL, message.imageUrl)
                .putExtra(TAG, message.tag)
                .putExtra(TARGET, message.target)

            fun fromIntent(intent: Intent) = PushMessage(
                intent.getStringExtra(TITLE),
                intent.getStringExtra(CONTENT),
                intent.getStringExtra(IMAGE_URL),
                intent.getStringExtra(TAG),
                intent.getStringExtra(TARGET)
            )
        }
    }
}
