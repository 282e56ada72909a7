/*
 * Row data for DeviceAdapter: two string resource ids, a text value and a view-type code.
 */
package wusi.battery.manager.basemain;

public class DeviceMsgEntity {
   public int titleText;
   public int typeContexttext;
   public String contentText;
   public int itemType;
}
