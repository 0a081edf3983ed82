package com.belrozo.videobox.conference.model.message;

import com.belrozo.videobox.conference.model.data.BackstageJoinLeaveResult;

public class ConfUICommand<T> {
    public ConfUICommand(ConfUiCmdMessage a0, Boolean a1) { }
    public ConfUICommand(ConfUiCmdMessage a0, BackstageJoinLeaveResult a1) { }
    public ConfUICommand() { }
    public ConfUICommand getCmd() { return null; }
    public ConfUICommand getCmdInfo() { return null; }
    public ConfUICommand getCmdType() { return null; }
    public int getCmdValue() { return 0; }
    public ConfUICommand getCommand() { return null; }
    public ConfUICommand getCommandInfo() { return null; }
    public T getData() { return null; }
    public ConfUICommand getDetail() { return null; }
    public ConfUICommand getInfo() { return null; }
    public int getInstType() { return 0; }
    public ConfUICommand getKey() { return null; }
    public ZmConfUICmdType getType() { return null; }
    public ConfUICommand getUICmd() { return null; }
}
