/*
 * Renders one string of article HTML as a recycler list row. View setup happens once per holder in
 * init, and bindData only hands the item's string to the text view's setHtml.
 */
package app.feed.article

import android.view.View
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import helpers.ProgressBars
import html.HtmlUtils
import org.sufficientlysecure.htmltextview.HtmlTextView
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.utils.ClipTouchListener

class ArticleTextItem(itemText: String):
    RecyclerItem<String>(itemText) {

    override fun getLayoutId(): Int = R.layout.rv_item_article_text

    override fun getViewHolder(view: View): RecyclerViewHolder<String> = ArticleTextViewHolder(view)

    inner class ArticleTextViewHolder(view: View): RecyclerViewHolder<String>(view) {

        init {
            // Setup stays in init so each recycled view is configured once. Later binds reuse this
            // configured view and only replace its HTML.
            HtmlUtils.configure(itemView.findViewById(ViewIds.articleTextTv))

            itemView.findViewById<HtmlTextView>(ViewIds.articleTextTv).setOnTouchListener(ClipTouchListener())

            ProgressBars.setGone(itemView.findViewById(ViewIds.articleDateTv))
        }

        override fun bindData(data: String) {
            itemView.findViewById<HtmlTextView>(ViewIds.articleTextTv).setHtml(data)
        }
    }
}
