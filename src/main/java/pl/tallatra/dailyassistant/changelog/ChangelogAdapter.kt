/*
 * Feeds a RecyclerView with changelog entries, each shown as a row of three text views for
 * version, date and description. The caller replaces the whole list through setItems, which forces
 * a full rebind. Rows are inflated per holder and tinted with a text color taken once from the
 * theme, and binding fills in the texts by position.
 */
package pl.tallatra.dailyassistant.changelog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ThemeColors
import app.resources.ViewIds
import pl.tallatra.dailyassistant.R

class ChangelogAdapter(context: Context) : RecyclerView.Adapter<ChangelogAdapter.ChangelogViewHolder>()
{
    private val items: MutableList<ChangelogItem> = mutableListOf()
    /**
     * Read once at construction, so every row uses the color in effect when the adapter was built.
     */
    private val textColor = ThemeColors.INSTANCE.getTextColor(context)

    fun setItems(items: List<ChangelogItem>) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen
        // until setItems runs again.
        this.items.clear()
        this.items.addAll(items)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangelogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.changelog_list_row, parent, false) as ViewGroup
        view.findViewById<TextView>(ViewIds.changelog_version).setTextColor(textColor)
        view.findViewById<TextView>(ViewIds.changelog_date).setTextColor(textColor)
        view.findViewById<TextView>(ViewIds.changelog_description).setTextColor(textColor)
        return ChangelogViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChangelogViewHolder, position: Int) {
        // The holder keeps only the root, so each bind looks up the three text views again.
        holder.rootView.findViewById<TextView>(ViewIds.changelog_version).text = items[position].version
        holder.rootView.findViewById<TextView>(ViewIds.changelog_date).text = items[position].date
        holder.rootView.findViewById<TextView>(ViewIds.changelog_description).text = items[position].description
    }

    class ChangelogViewHolder(val rootView: ViewGroup) : RecyclerView.ViewHolder(rootView)
}
