/*
 * Single-method callback through which ChangeListDialog reports its checkbox state to whoever
 * created it.
 */
package air.com.arsnetworks.poems.utils.interfaces

interface CheckedChangeListener {
    fun onCheckedChanged(isChecked: Boolean)
}
