/*
 * Holds one dialog row's two display texts plus per-row settings, where both int settings start at
 * -1.
 */
package wusi.battery.manager.alldialogview.dialogdata;

public class ModleTypeEntity {
    public String leftKeyText;
    public String rightDoText;
    public boolean screenAutoScreen;
    public int screenBrghtag = -1;
    public int closeScreenTime = -1;
    public boolean isNeedCloseWifiOrLanya = false;
}
