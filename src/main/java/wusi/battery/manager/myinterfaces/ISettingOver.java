/*
 * One no-argument callback for listeners to implement.
 */
package wusi.battery.manager.myinterfaces;

public interface ISettingOver {
    void dialogSetDataOver();
}
