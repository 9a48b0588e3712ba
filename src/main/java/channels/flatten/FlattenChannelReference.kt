/*
 * Exposes flattenChannel on a given ChannelApi receiver as a one-argument function from
 * ChannelResponse to Channel, with its name and JVM signature stored for reflection.
 */
package channels.flatten

import api.ChannelApi
import io.getstream.chat.android.client.api2.model.response.ChannelResponse
import io.getstream.chat.android.models.Channel
import kotlin.jvm.internal.FunctionReference

// Bound reference to ChannelFlattener.flattenChannel, usable as a (ChannelResponse) -> Channel function.
class FlattenChannelReference(receiver: ChannelApi) : FunctionReference(
    1,
    receiver,
    ChannelFlattener::class.java,
    "flattenChannel",
    "flattenChannel(Lio/getstream/chat/android/client/api2/model/response/ChannelResponse;)Lio/getstream/chat/android/models/Channel;",
    0
), Function1<ChannelResponse, Channel> {
    /**
     * Each call casts the stored receiver to ChannelFlattener, so the constructor argument must
     * also be one.
     */
    override fun invoke(p0: ChannelResponse): Channel {
        return (receiver as ChannelFlattener).flattenChannel(response = p0)
    }
}
