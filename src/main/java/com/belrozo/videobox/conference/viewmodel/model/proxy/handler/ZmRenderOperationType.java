package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

/**
 * Operations carried by a RenderOperationValue.
 */
public enum ZmRenderOperationType {

}
