/*
 * Static factory for ConfigProxy instances; each create call returns a new
 * SharedPreferenceConfigProxy built from the given name.
 */
package com.welvelix.common.preference;

/**
 * @desc: 创建配置读取的代理
 */
public class PreferenceFactory {

    private PreferenceFactory() {
    }

    /**
     * 创建基于SharedPreference的代理
     *
     * @return 代理实例
     */
    public static ConfigProxy create(String name) {
        return new SharedPreferenceConfigProxy(name);
    }
}
