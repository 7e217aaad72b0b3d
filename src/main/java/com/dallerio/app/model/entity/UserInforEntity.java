/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.dallerio.app.model.entity;

public class UserInforEntity {

}
