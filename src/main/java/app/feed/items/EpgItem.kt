/*
 * Shows one EPG entry in a recycler list. The item supplies the layout and a view holder, and the
 * holder hands four things to EpgTimeBinder, which does the actual binding: its views, the bound
 * EPGData, the ad URL from EPGItemData and the optional navigation listener. The views reach the
 * binder through a lazily created EpgTimeViews adapter whose getters look each view up in
 * containerView on every call.
 */
package app.feed.items

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import epg.EpgTimeBinder
import logging.Logger
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.epg.data.EPGData

/**
 * Passes epgItemData.data to RecyclerItem as the bound data, but keeps the whole EPGItemData so
 * the holder can still read adUrl.
 */
internal class EpgItem(
    val epgItemData: EPGItemData,
    val navigationListener: ((NavigationEvent) -> Unit)? = null
) : RecyclerItem<EPGData>(epgItemData.data) {
    override fun getLayoutId(): Int {
        return R.layout.rv_item_news_epg
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<EPGData> {
        return EpgViewHolder(view)
    }

    inner class EpgViewHolder(view: View) : RecyclerViewHolder<EPGData>(view) {

        /**
         * Created on first bind and reused for this holder afterwards; it stores no views, only
         * lookups.
         */
        private val timeViews by lazy { EpgTimeViewsImpl() }

        override fun bindData(data: EPGData) {
            Logger.log("EPGADLINK link in binddata: ${epgItemData.adUrl}")
            EpgTimeBinder.bind(timeViews, data, epgItemData.adUrl, navigationListener)
        }

        /**
         * Payloads of any other type are ignored, so such an update leaves the current binding as
         * it is.
         */
        override fun update(payload: Any) {
            if (payload is EPGData) {
                bindData(payload)
            }
        }

        inner class EpgTimeViewsImpl : EpgTimeBinder.EpgTimeViews {
            /**
             * Each getter first finds an outer container (minute_view or hour_view) and then
             * tv_value or tv_unit inside it, so the same child ids resolve to different views per
             * container; containerView!! throws if the holder has no container view.
             */
            override fun fromTimeText(): TextView = containerView!!.findViewById<View>(ViewIds.minute_view).findViewById<AppCompatTextView>(ViewIds.tv_value)

            override fun fromTimePmAm(): TextView = containerView!!.findViewById<View>(ViewIds.minute_view).findViewById<AppCompatTextView>(ViewIds.tv_unit)

            override fun toTimeText(): TextView = containerView!!.findViewById<View>(ViewIds.hour_view).findViewById<AppCompatTextView>(ViewIds.tv_value)

            override fun toTimePmAm(): TextView = containerView!!.findViewById<View>(ViewIds.hour_view).findViewById<AppCompatTextView>(ViewIds.tv_unit)

            override fun epgLayout(): View = containerView!!.findViewById<ConstraintLayout>(ViewIds.ad_container)

            override fun fromTimeLayout(): View = containerView!!.findViewById<ConstraintLayout>(ViewIds.ll_time_container)

            override fun linkButton(): Button = containerView!!.findViewById(ViewIds.epgButton)
        }
    }
}
