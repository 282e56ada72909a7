package wusi.battery.manager.grabagedata;

/**
 * 可展开Listview group实体类
 */
public class OnClickGroupEntity {
    public int groupId;
    // 左面的icon 垃圾的icon
    public int titleLeftIcon ;
    // 文本描述 垃圾的名字
    public String titleDefName;
    // 垃圾大小为可清理的
    public long titleSize;
    // 显示的字符串大小
    public String titleShowSize = "0B";
    // 是否选中
    public boolean titleIsSelect;
}
