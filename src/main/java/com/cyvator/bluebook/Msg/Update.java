package com.cyvator.bluebook.Msg;

public class Update {
}
