/*
 * Builds the lower half of a paired voting screen: two titled columns of option views and an
 * optional sponsor banner. bind stores the click callback and splits the model's options into left
 * and right columns by their isLeftColumn and isRightColumn flags. It adds one VotingOptionView
 * per option to each column and then sets up the banner. Each option view forwards its clicks to
 * the stored callback. showSelectedOptions and showAllOptions later change the visibility of those
 * option views, and every view lookup goes through findCachedView.
 */
package rtl2.whitelabel.voting.paired

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import de.rtl2apps.koeln50667.R
import helpers.DimensionConverter
import rtl2.whitelabel.core.voting.data.VotingModel
import rtl2.whitelabel.core.voting.data.VotingOption
import rtl2.whitelabel.utils.ImageLoader
import voting.VotingColumn
import voting.VotingOptionView

class VotingPairedBottomContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by view id; only views that were found are stored.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Set by bind; while it is null, option clicks report false.
     */
    private var clickListener: ((VotingOption) -> Boolean)? = null

    init {
        inflate(context, R.layout.view_voting_paired_bottom_container, this)
    }

    // Looks up a child view by id and caches it for later lookups.
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // A miss is not stored, so an id that is absent from the layout is searched again on every
        // call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private fun createOptionView(option: VotingOption): View {
        return VotingOptionView(context).apply {
            // The option view receives the listener's result, or false when bind was given no
            // listener.
            bind(option) { votingOption -> clickListener?.invoke(votingOption) ?: false }
        }
    }

    private fun bindLeftColumn(column: VotingColumn) {
        (findCachedView(app.resources.ViewIds.leftColumnTitle) as AppCompatTextView).text = column.title

        val container = findCachedView(app.resources.ViewIds.leftColumn) as LinearLayout?
        addOptions(container, column.options)
    }

    /**
     * Views are only appended and existing children stay, so each bind call adds a full set of
     * option views again; a null container adds nothing.
     */
    private fun addOptions(container: LinearLayout?, options: List<VotingOption>) {
        container?.let {
            options.forEach { option ->
                container.addView(createOptionView(option))
            }
        }
    }

    private fun bindRightColumn(column: VotingColumn) {
        (findCachedView(app.resources.ViewIds.rightColumnTitle) as AppCompatTextView).text = column.title

        val container = findCachedView(app.resources.ViewIds.rightColumn) as LinearLayout?
        addOptions(container, column.options)
    }

    fun showSelectedOptions(leftItem: VotingOption?, rightItem: VotingOption?) {
        // With both items null no column is touched; if only one is null, that column still runs
        // showOption.
        if (leftItem == null && rightItem == null) return

        val leftContainer = findCachedView(app.resources.ViewIds.leftColumn) as LinearLayout
        showOption(leftContainer, leftItem)

        val rightContainer = findCachedView(app.resources.ViewIds.rightColumn) as LinearLayout
        showOption(rightContainer, rightItem)
    }

    private fun showOption(layout: ViewGroup, option: VotingOption?) {
        // Picks the first child whose bound option has the same id as the requested option. Only
        // visibility is set to VISIBLE here, and views that do not match keep their state.
        val optionView = layout.children.firstOrNull{ (it as? VotingOptionView)?.votingOption?.id == option?.id }
        optionView?.visibility = View.VISIBLE
    }

    fun showAllOptions(){
        val leftContainer = findCachedView(app.resources.ViewIds.leftColumn) as LinearLayout
        leftContainer.children.forEach { it.visibility = View.VISIBLE }

        val rightContainer = findCachedView(app.resources.ViewIds.rightColumn) as LinearLayout
        rightContainer.children.forEach { it.visibility = View.VISIBLE }
    }

    /**
     * The listener is stored before the columns are built, so every option view created here
     * forwards to it.
     */
    fun bind(votingModel: VotingModel, addVotingOption: ((VotingOption) -> Boolean)?) {
        clickListener = addVotingOption

        bindLeftColumn(buildLeftColumn(votingModel))
        bindRightColumn(buildRightColumn(votingModel))

        setupBanner(votingModel)
    }

    private fun buildLeftColumn(votingModel: VotingModel): VotingColumn {
        // A null option list gives an empty column; options that have neither flag set appear in
        // neither column.
        val options = votingModel.options?.filter { it.isLeftColumn }?: arrayListOf()
        // The name is an empty string when the sections config or the column name is null.
        val name = votingModel.votingSectionsConfig?.leftColumnName?.orEmpty().orEmpty()
        return  VotingColumn(name, options)

    }

    private fun buildRightColumn(votingModel: VotingModel): VotingColumn {
        val options = votingModel.options?.filter { it.isRightColumn }?: arrayListOf()
        val name = votingModel.votingSectionsConfig?.rightColumnName?.orEmpty().orEmpty()
        return  VotingColumn(name, options)
    }

    private fun setupBanner(model: VotingModel) {
        val banner = model.sponsorBanner
        // isValid is true only when the banner and its image are non-null and
        // DimensionConverter.isValidUrl accepts the image; otherwise the container is hidden and
        // the method stops.
        val isValid = banner?.image?.let { DimensionConverter.isValidUrl(it) } == true

        findCachedView(app.resources.ViewIds.sponsorBannerContainer)!!.visibility = if (isValid) View.VISIBLE else View.GONE
        if (!isValid) return

        val view = findCachedView(app.resources.ViewIds.sponsorBannerContainer)
        val image = view?.findViewById<ImageView>(app.resources.ViewIds.bannerImage)
        ImageLoader.load(image, banner?.imageUrl)

        val tvAds = view?.findViewById<AppCompatTextView>(app.resources.ViewIds.tv_ads)
        // The ads label shows only when isAdvertise is exactly true, and the pin layout is hidden
        // in every case.
        tvAds?.visibility = if (banner?.isAdvertise == true) View.VISIBLE else View.GONE

        val pinLayout = view?.findViewById<View>(app.resources.ViewIds.pinLayout)
        pinLayout?.visibility = View.GONE
    }
}
