/*
 * Stores, as a Sugar ORM record, a link from a widget id to an item id. widgetId is declared
 * unique, so each widget id has at most one stored row.
 */
package pl.tallatra.dailyassistant.database;

import androidx.annotation.Keep;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

@Keep
public final class WidgetInfo extends SugarRecord {

    @Unique
    private int widgetId;

    private long itemId;

    /**
     * Sugar ORM builds records through a no-argument constructor when loading them.
     */
    public WidgetInfo() {
    }

    public WidgetInfo(int widgetId, long itemId) {
        this();
        this.widgetId = widgetId;
        this.itemId = itemId;
    }

    public final int getWidgetId() {
        return widgetId;
    }

    public final void setWidgetId(final int widgetId) {
        this.widgetId = widgetId;
    }

    public final long getItemId() {
        return itemId;
    }

    public final void setItemId(final long itemId) {
        this.itemId = itemId;
    }
}
