package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 验证码信息
 */
public class CodeInfo implements Serializable {
}
