package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

public class ParameterMap<T extends ParameterMap> {

  private Map<String, Object> map = new HashMap<>();

  /**
   * 设置参数
   *
   * @param key   键
   * @param value 值
   * @return 当前 Map
   */
  public T param(String key, Object value) {
    map.put(key, value);
    // This cast holds only when a subclass names itself as T.
    return (T) this;
  }

  /**
   * 获取参数
   *
   * @param key 键
   * @param <R> 值的类型
   * @return 值
   */
  public <R> R param(String key) {
    // Returns null when the key is absent. A mismatched R throws ClassCastException at the caller.
    return (R) map.get(key);
  }
}
