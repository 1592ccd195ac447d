/*
 * Shows the app's modules in settings as rows, each with a checkbox that enables or disables a
 * module and a drag handle that reorders it. The adapter edits the modules list it was given in
 * place. After a checkbox toggle or a move, it rewrites every module's order from its list
 * position and saves the whole list through ModuleRepository. Dragging starts only after a caller
 * assigns itemTouchHelper. Row colors are read from the theme once, when the adapter is built.
 */
package pl.tallatra.dailyassistant.settings.components

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import app.alarm.ModuleRepository
import app.alarm.ThemeColors
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.database.AppModule

class ComponentsAdapter(private val context: Context, private val modules: ArrayList<AppModule>) :
    RecyclerView.Adapter<ComponentsAdapter.ViewHolder>() {
    /**
     * Used for the text and drag icon of enabled modules, while inactiveColor is used for disabled
     * ones.
     */
    private val activeColor: Int
    private val inactiveColor: Int
    /**
     * Applied as the checkbox button tint on every bind.
     */
    private val tintColor: Int
    /**
     * While this is null, touching a drag handle does nothing.
     */
    var itemTouchHelper: ItemTouchHelper? = null

    init {
        this.inactiveColor = ThemeColors.INSTANCE.getTextColorDisabled(context)
        this.activeColor = ThemeColors.INSTANCE.getTextColor(context)
        this.tintColor = ThemeColors.INSTANCE.getPrimaryColor(context)
    }

    public override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        (holder.rootView.findViewById<View>(ViewIds.settings_components_check_box) as AppCompatCheckBox).isChecked =
            this.modules.get(
                position
            ).enabled
        (holder.rootView.findViewById<View>(ViewIds.settings_components_check_box) as AppCompatCheckBox).buttonTintList =
            ColorStateList.valueOf(this.tintColor)
        (holder.rootView.findViewById<View>(ViewIds.settings_components_text) as TextView).text =
            (this.modules.get(position) as AppModule).moduleType.getTitle(this.context)
        // Touching the drag handle starts dragging the row
        (holder.rootView.findViewById<View>(ViewIds.settings_components_drag) as ImageView).setOnTouchListener(
            OnTouchListener { view: View?, event: MotionEvent ->
                if (event.actionMasked == 0) {
                    // An actionMasked of 0 is MotionEvent.ACTION_DOWN, so the drag starts as soon
                    // as the finger touches the handle.
                    if (itemTouchHelper != null) {
                        itemTouchHelper!!.startDrag(holder)
                    }
                }
                // Returning false leaves the touch unconsumed.
                false
            })
        (holder.rootView.findViewById<View>(ViewIds.settings_components_check_box) as AppCompatCheckBox).setOnCheckedChangeListener(
            OnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
                (this.modules.get(holder.getAdapterPosition()) as AppModule).enabled = isChecked
                (holder.rootView.findViewById<View>(ViewIds.settings_components_text) as TextView).setTextColor(
                    if (isChecked) this.activeColor else this.inactiveColor
                )
                (holder.rootView.findViewById<View>(ViewIds.settings_components_drag) as ImageView).setColorFilter(
                    if (isChecked) this.activeColor else this.inactiveColor
                )
                // Each toggle saves the full list at once, not only the changed module.
                this.updateModuleOrder()
            })
        (holder.rootView.findViewById<View>(ViewIds.settings_components_text) as TextView).setTextColor(
            if (this.modules.get(position).enabled) this.activeColor else this.inactiveColor
        )
        (holder.rootView.findViewById<View>(ViewIds.settings_components_drag) as ImageView).setColorFilter(
            if (this.modules.get(position).enabled) this.activeColor else this.inactiveColor
        )
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(
                R.layout.settings_components_row,
                parent,
                false
            ) as ViewGroup
        )
    }

    public override fun getItemCount(): Int {
        return this.modules.size
    }

    /**
     * For example, with [A, B, C], moveItem(0, 2) removes A to get [B, C], then inserts it at
     * index 2 to get [B, C, A]. The orders then become B=0, C=1, A=2.
     */
    fun moveItem(oldPosition: Int, newPosition: Int) {
        val module = this.modules.get(oldPosition)
        this.modules.removeAt(oldPosition)
        this.modules.add(newPosition, module)
        // Only the move is reported, so the adapter moves the existing rows instead of rebinding
        // them.
        this.notifyItemMoved(oldPosition, newPosition)
        this.updateModuleOrder()
    }

    // Stores each module's list position as its order and saves the list
    private fun updateModuleOrder() {
        // The list is only read during the loop, so iterating is not disturbed.
        val iterator = this.modules.iterator()

        while (iterator.hasNext()) {
            val item = iterator.next()
            // indexOf returns the first matching entry, so the order equals the module's current
            // list position.
            item.moduleOrder = this.modules.indexOf(item)
        }

        // The list is saved after every move call, so a long drag writes many times.
        ModuleRepository().saveModules(this.modules)
    }

    class ViewHolder(val rootView: ViewGroup) : RecyclerView.ViewHolder(
        rootView
    )
}
