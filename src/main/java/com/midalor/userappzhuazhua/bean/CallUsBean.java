/*
 * An empty bean with no fields or methods; it carries no data.
 */
package com.midalor.userappzhuazhua.bean;

public class CallUsBean {
}
