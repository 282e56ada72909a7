/*
 * A plain holder for one battery snapshot: health, current and total charge, plug type, voltage,
 * temperature, charging status and its index, technology, and usage time. All fields are public
 * and are set and read directly.
 */
package wusi.battery.manager.grabagedata;

/**
 * 电池缓存信息
 */
public class BatteryMessageEntity {
    public String healthStatus;
    //当前电量
    public int currentDianRong;
    //总电量
    public int AllTotal;
    //接入类型
    public String pluggedType;
    //电压
    public float voltage;
    //温度
    public float temperature;
    //充电状态
    public String chongDianStauts;
    //类型
    public String technology;
    public double totalSize;
    public float hasDianLiang;
    //充电状态的下表标识
    public int indexChongDianStatus;
    //使用时间
    public long indexUseTime;

    @Override
    public String toString() {
        // Joins the fields into one line, leaving out indexChongDianStatus and indexUseTime.
        return "BatteryMessageEntity{" + "healthStatus='" + healthStatus + '\'' + ", currentDianRong=" + currentDianRong + ", AllTotal=" + AllTotal + ", pluggedType='" + pluggedType + '\'' + ", voltage=" + voltage + ", temperature=" + temperature + ", chongDianStauts='" + chongDianStauts + '\'' + ", technology='" + technology + '\'' + ", totalSize=" + totalSize + ", hasDianLiang=" + hasDianLiang + '}';
    }
}
