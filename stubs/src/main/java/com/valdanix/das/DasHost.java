/*
 * Stand-in for the maker's device access server (DAS), which is not served by any registry: the host's
 * part only. A TCP server on das.port that runs each connection through a new decoder (das.decoder.class),
 * the plug-in's ISimpleMsgResolver and InboundMsgProcessor beans, and publishes each accepted message
 * as CacheMsgWrap JSON to its device type's topic through the kafkaSPS bean. Started only by its main.
 */
package com.valdanix.das;

import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dms.KDmsTopics;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.env.Environment;

@ComponentScan("com.valdanix")
public class DasHost {
    private static final Logger LOGGER = LoggerFactory.getLogger(DasHost.class);

    public static void main(String[] args) throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(DasHost.class, args);
        Environment env = context.getEnvironment();
        ISimpleMsgResolver resolver = context.getBean(ISimpleMsgResolver.class);
        InboundMsgProcessor processor = context.getBean(InboundMsgProcessor.class);
        ISubscribePublishService sps = context.getBean("kafkaSPS", ISubscribePublishService.class);
        Class<?> decoder = Class.forName(env.getRequiredProperty("das.decoder.class"));
        int port = env.getRequiredProperty("das.port", Integer.class);

        new ServerBootstrap().group(new NioEventLoopGroup(1), new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ch.pipeline().addLast((ChannelHandler) decoder.getDeclaredConstructor().newInstance(),
                                new SimpleChannelInboundHandler<ByteBuf>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
                                        List<IMsg> msgs = resolver.bufToMsg(ctx, frame.nioBuffer());
                                        for (IMsg msg : msgs == null ? List.<IMsg>of() : msgs) {
                                            if (msg instanceof DeviceConnectionMsg) {
                                                NettyUtil.setClientId(ctx.channel(), msg.getSourceDeviceId());
                                            }
                                            if (processor.processInboundMsg(msg, false)) {
                                                sps.publishMessage(KDmsTopics.getTopicByDeviceType(msg.getSourceDeviceType()),
                                                        msg.getSourceDeviceId(), new CacheMsgWrap(msg));
                                            }
                                        }
                                    }
                                });
                    }
                })
                .bind("127.0.0.1", port).sync();
        LOGGER.info("DAS listening on 127.0.0.1:{}", port);
    }
}
