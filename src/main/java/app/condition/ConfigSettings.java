/*
 * Plain mutable holder of a name, size, priority and timestamp.
 */
package app.condition;

public final class ConfigSettings {
  public String name;
  public int size;
  public int priority;
  public long timestamp;

  public ConfigSettings() {
  }
}
