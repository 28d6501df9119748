/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.cyvator.bluebook.retrofitBean;

public class CodeBean {
}
