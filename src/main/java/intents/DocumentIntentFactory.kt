/*
 * Static helpers, also callable from Java, that build or start intents for other apps: creating a
 * document, viewing one, dialling a number and opening map directions.
 */
package intents

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Builds and starts the intents that hand a document, a phone number or an address to other apps.
 */
object DocumentIntentFactory {

    /**
     * Asks the user where to save a new document of the given type, suggesting fileName.
     */
    @JvmStatic
    fun createDocumentIntent(mimeType: String, fileName: String): Intent =
        Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_TITLE, fileName)

    /**
     * Builds the same intent as createDocumentIntent. ACTION_CREATE_DOCUMENT returns the chosen
     * uri only as an activity result.
     */
    @JvmStatic
    fun create(mimeType: String, fileName: String): Intent = createDocumentIntent(mimeType, fileName)

    @JvmStatic
    fun openDocument(context: Context, uri: Uri, mimeType: String?) {
        // The read grant lets the viewing app open a content uri that this app owns.
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    @JvmStatic
    fun dial(context: Context, number: String) {
        // ACTION_DIAL only fills in the dialler and the user places the call, so no call
        // permission is needed.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    @JvmStatic
    fun openDirections(context: Context, address: String) {
        // geo:0,0 with a q query searches for the address. Encoding keeps spaces and commas in the
        // address intact.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))))
    }
}
