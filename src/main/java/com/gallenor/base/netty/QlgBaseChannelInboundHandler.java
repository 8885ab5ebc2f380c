/*
 * Netty inbound handler that turns each received ByteBuf into a byte array for a NettyListener and
 * reports link state to it. Channel activation reports status 1, deactivation reports status 0,
 * and idle events call onReaderIdle or onAllIdle. setupPipeline installs the subclass's extra
 * handlers, then this handler, then an IdleStateHandler at the head.
 */
package com.gallenor.base.netty;

import com.gallenor.base.logger.QlgLog;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

public abstract class QlgBaseChannelInboundHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private static final String logTag = QlgBaseChannelInboundHandler.class.getSimpleName();
    private NettyListener listener;

    public QlgBaseChannelInboundHandler(NettyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, ByteBuf buf) {
        int length = buf.readableBytes();
        QlgLog.debug(logTag, "channelRead0--->" + "length:" + length);

        byte[] messageBody = new byte[length];
        buf.getBytes(buf.readerIndex(), messageBody, 0, length);

        if (listener != null) {
            listener.onDataReceived(messageBody);
        }
    }

    /**
     * Extra handlers go in first, so inbound data passes through them before reaching this
     * handler. The idle handler goes at the head so it sees all traffic; with 5, 0, 30 in seconds,
     * reads stopping for 5 s fire READER_IDLE and 30 s with neither reads nor writes fire
     * ALL_IDLE.
     */
    public void setupPipeline(ChannelPipeline pipeline) {
        addExtraHandlers(pipeline);
        pipeline.addLast(this);
        pipeline.addFirst(new IdleStateHandler(5, 0, 30));
    }

    protected abstract void addExtraHandlers(ChannelPipeline pipeline);


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        QlgLog.debug(logTag, "channelActive");

        if (listener != null) {
            listener.onStatusChanged(1);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        QlgLog.debug(logTag, "channelInactive");

        if (listener != null) {
            listener.onStatusChanged(0);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The super call passes ByteBuf messages to channelRead0 and forwards other types down the
        // pipeline.
        super.channelRead(ctx, msg);
        QlgLog.debug(logTag, "channelRead0--->" + "msg" + msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The super call forwards the exception to the next handler; the channel is not closed
        // here.
        super.exceptionCaught(ctx, cause);
        QlgLog.debug(logTag, "exceptionCaught");
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                case READER_IDLE:
                    if (listener != null) {
                        listener.onReaderIdle();
                    }
                    QlgLog.debug(logTag, "userEventTriggered--->" + "READER_IDLE");
                    break;
                // With a writer idle time of 0 the IdleStateHandler never emits this state.
                case WRITER_IDLE:
                    QlgLog.debug(logTag, "userEventTriggered--->" + "WRITER_IDLE");
                    break;
                case ALL_IDLE:
                    QlgLog.debug(logTag, "userEventTriggered--->" + "ALL_IDLE");
                    if (listener != null) {
                        listener.onAllIdle();
                    }
                    break;
            }
        }
    }
}
