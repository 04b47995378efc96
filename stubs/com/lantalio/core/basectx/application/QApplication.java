/** Stand-in for the host app's Application (com.lantalio.core.basectx.application): keeps the context and sets up Fresco, which fetches nothing from the network. */
package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

public class QApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        if (Fresco.getDraweeControllerBuilderSupplier() == null) {
            SoLoader.setInTestMode();
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .setNetworkFetcher(new BaseNetworkFetcher<FetchState>() {
                        @Override
                        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
                            return new FetchState(consumer, context);
                        }

                        @Override
                        public void fetch(FetchState state, NetworkFetcher.Callback callback) {
                            callback.onFailure(new IOException("no network in the stand-in host: " + state.getUri()));
                        }
                    })
                    .experiment().setNativeCodeDisabled(true)
                    .build());
        }
    }
}
