/*
 * Callback for list selection mode: start, finish, and selected versus total counts.
 */
package app.list.callback;

public interface SelectionListener {
    void startSelection();
    void finishSelection();
    void updateSelectionCount(int selectCount, int totalCount);
}
