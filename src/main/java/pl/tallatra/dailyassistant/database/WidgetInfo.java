package pl.tallatra.dailyassistant.database;

import androidx.annotation.Keep;

import db.orm.NoteEntity;
import db.orm.annotation.PrimaryKey;

@Keep
public final class WidgetInfo extends NoteEntity {

    /**
     * Primary key, so there is at most one stored record per widget id.
     */
    @PrimaryKey
    private int widgetId;

    private long itemId;

    public WidgetInfo() {
    }

    /**
     * Chains to the no-argument constructor, then sets both fields.
     */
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
