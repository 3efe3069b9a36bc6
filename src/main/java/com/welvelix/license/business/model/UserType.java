package com.welvelix.license.business.model;

/**
 * 用户类型,匿名、登录
 */
public enum UserType {
    ANONYMOUS,  // 匿名用户
    LOGIN,  // 登陆用户
}
