package rtl2.whitelabel.voting

import android.os.Bundle
import actions.ActionSource
import app.resources.Router
import de.rtl2apps.koeln50667.R

class VotingActivity : Router(){

    override fun initActionSources() {
        actionSources.add(ActionSource.VOTING)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout set here must contain fragment_container, the id passed in
        // initFragmentContainer.
        setContentView(R.layout.activity_voting)
    }

    override fun initFragmentContainer() {
       fragmentContainerId = R.id.fragment_container
    }


}
