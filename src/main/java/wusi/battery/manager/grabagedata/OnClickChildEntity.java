/*
 * One child row of the expandable list: path, name, size text and bytes, tick state.
 */
package wusi.battery.manager.grabagedata;

/**
 * 可展开的listview的child item数据源
 */
public class OnClickChildEntity {
    public String filePath = "";
    public String bottomFileName;
    public String bottomItemShowSize;
    //文件大小
    public long bottomItemSize;
    public boolean bottomIsSelect;
}
