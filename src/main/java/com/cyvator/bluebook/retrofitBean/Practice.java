package com.cyvator.bluebook.retrofitBean;

/**
 * One practice subject tile: the same entry as an exam-prep subject.
 */
public class Practice extends SubjectBeikao {
}
