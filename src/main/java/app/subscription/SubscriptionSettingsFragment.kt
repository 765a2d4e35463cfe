/*
 * Shows a one-row list describing the user's subscription. Once the view exists, it fetches
 * eligibility in the view's coroutine scope, then observes SubscriptionManager's subscription info
 * and rebuilds the single SubscriptionSectionItem on every change. The title reaches the screen
 * only through the arguments that newInstance writes.
 */
package app.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import modules.SubscriptionModule
import rtl2.whitelabel.common.recyclerv2.PageAdapter
import rtl2.whitelabel.core.config.configinnerclasses.Module
import subscription.SubscriptionManager

/**
 * The SUBSCRIPTION_SETTINGS screen. Its one section shows the user's subscription and is drawn
 * again whenever that changes, for example after a restore.
 */
class SubscriptionSettingsFragment : Fragment() {

    /**
     * Created with the fragment, not the view, so a recreated view gets the same adapter and its
     * last items.
     */
    private val adapter = PageAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString(ARG_TITLE)
        viewLifecycleOwner.lifecycleScope.launch {
            // Whether a subscription can be taken out is known once the experiment has loaded.
            val available = SubscriptionManager.checkEligibility()
            // Registered only after checkEligibility returns, so the row never appears without an
            // eligibility value; the coroutine and the observer both end with the view.
            SubscriptionManager.subscriptionInfo.observe(viewLifecycleOwner) { info ->
                adapter.items = listOf(SubscriptionSectionItem(SubscriptionModule(title, info, available), requireActivity()))
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "title"

        fun newInstance(module: Module?) = SubscriptionSettingsFragment().apply {
            // A null module stores a null title, which the row then receives as is.
            arguments = Bundle().apply { putString(ARG_TITLE, module?.title) }
        }
    }
}
