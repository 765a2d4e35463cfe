/*
 * Hosts the voting flow. It registers the VOTING source, uses fragment_container as the container
 * id, sets the layout and then navigates to the VOTING action.
 */
package rtl2.whitelabel.voting

import android.os.Bundle
import navigation.ActionSource
import navigation.ActionType
import navigation.NavigationEvent
import app.resources.Router
import de.rtl2apps.koeln50667.R

class VotingActivity : Router(){

    override fun registerFragmentTypes() {
        fragmentTypes.add(ActionSource.VOTING)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout set here must contain fragment_container, the id passed in
        // setContainerId.
        setContentView(R.layout.activity_voting)
        navigate(NavigationEvent(ActionType.VOTING, ActionSource.VOTING))
    }

    override fun setContainerId() {
       containerId = R.id.fragment_container
    }


}
