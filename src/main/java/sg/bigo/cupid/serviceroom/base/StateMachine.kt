/*
 * Keeps registered state and event pairs and reports whether a given pair matches any of them.
 */
package sg.bigo.cupid.serviceroom.base

class StateMachine<T> {

    /**
     * Registration only appends, so duplicates are kept.
     */
    private val mState : MutableList<StateEvent<T>> = mutableListOf()


    fun registEvent(events : List<StateEvent<T>>) {
        mState.addAll(events)
    }

    fun findEvent(stateEvent : StateEvent<T>) : Boolean {
        // A match needs both state and event to be equal.
        mState.firstOrNull {
            it.state == stateEvent.state && it.event == stateEvent.event
        }?.run {
            return true
        }

        return false
    }

}
