package com.dallerio.app.model;

/**
 * 空实体
 */
public class EmptyBean{
}
