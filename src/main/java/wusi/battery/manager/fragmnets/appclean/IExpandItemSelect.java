/*
 * Receives taps in the expandable list; the adapter passes -1 as childPosition for group taps.
 */
package wusi.battery.manager.fragmnets.appclean;

/**
 * 接收展开listview item
 */
public interface IExpandItemSelect {
    void expandItemClickSelect(int groupPosition, int childPosition);
}
