/*
 * Immutable value holding one changelog entry's version label, date text and description, each of
 * which may be null. Equality and hashing compare all three fields.
 */
package pl.tallatra.dailyassistant.changelog;

import java.util.Objects;

public final class ChangelogItem {

    private final String version;
    private final String date;
    private final String description;

    public ChangelogItem(String version, String date, String description) {
        this.version = version;
        this.date = date;
        this.description = description;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object that) {
        boolean eq = false;
        if (this != that) {
            if (that instanceof ChangelogItem) {
                ChangelogItem _that = (ChangelogItem) that;
                eq = Objects.equals(this.version, _that.version) && Objects.equals(this.date, _that.date) && Objects.equals(this.description, _that.description);
            }

            return eq;
        } else return true;
    }

    @Override
    public int hashCode() {
        String version = this.version;
        int hash = (version != null ? version.hashCode() : 0) * 31;
        String date = this.date;
        hash = (hash + (date != null ? date.hashCode() : 0)) * 31;
        String description = this.description;
        return hash + (description != null ? description.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ChangelogItem(version=" + this.version + ", date=" + this.date + ", description=" + this.description + ")";
    }

}
