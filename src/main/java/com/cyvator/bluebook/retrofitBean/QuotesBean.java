package com.cyvator.bluebook.retrofitBean;

/**
 * Reply of getQuotes (daily quote), which nothing calls.
 */
public class QuotesBean {
}
