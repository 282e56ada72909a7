package wusi.battery.manager.myinterfaces;

/**
 * 通用 adapter 点击回调事件
 */
public interface IRecycleViewItemClick {
    /**
     * pos is the adapter position stored in the clicked item's tag.
     */
    void recycleItemClick(int pos);
}
