/*
 * Holds one search suggestion's text, which the suggestion row displays and highlights.
 */
package com.dallerio.app.adapter;

/**
 * 搜索联想项实体类
 */
public class CompletionItem {
  /** 名称 */
  private String text;

  public String getText() {
    return text;
  }
}
