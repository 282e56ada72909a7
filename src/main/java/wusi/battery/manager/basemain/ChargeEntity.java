/*
 * Plain holder that pairs an animal icon and id with a selection flag starting false.
 */
package wusi.battery.manager.basemain;

public class ChargeEntity {
    public int animalIcon;
    public int animalId;
    public boolean isSelect = false;
}
