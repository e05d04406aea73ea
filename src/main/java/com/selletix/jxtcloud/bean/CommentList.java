package com.selletix.jxtcloud.bean;

import java.io.Serializable;

/**
 * 班级圈（ClassCircle）的评论列表元素
 */
public class CommentList implements Serializable {
}
