package com.selletix.jxtcloud.bean;

import java.io.Serializable;

/**
 * 班级圈（ClassCircle）的图片列表元素
 */
public class PicList implements Serializable {
}
