/*
 * Runs as a coroutine body that parses raw bid response JSON into an Outcome and has no suspension
 * point. The string is decoded into a BidResponse with the Json held by the JsonBidResponseParser,
 * passed through BidResponseNormalizer, and returned as Outcome.Success. A y20.c_2 failure becomes
 * a SerializationError, any other exception becomes an ExceptionError, and cancellation is
 * rethrown. create and invoke give each run a fresh instance bound to its own completion.
 */
package com.moloco.sdk.internal.ortb;

import com.moloco.sdk.internal.Outcome;
import com.moloco.sdk.internal.ortb.model.BidResponse;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

@DebugMetadata(c = "com.moloco.sdk.internal.ortb.BidResponseParserImpl$invoke$2", f = "BidResponseParser.kt", l = {}, m = "invokeSuspend")
public final class BidResponseParserImpl extends SuspendLambda implements Function2 {
    public final JsonBidResponseParser jsonHolder;

    public final String rawResponse;

    public BidResponseParserImpl(JsonBidResponseParser jsonHolder, String rawResponse, Continuation<? super BidResponseParserImpl> completion) {
        this.jsonHolder = jsonHolder;
        this.rawResponse = rawResponse;
        super(2, (Continuation) completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies both captured values into a new instance so that each completion gets its own
        // coroutine state.
        return (Continuation<Unit>) (Continuation) new BidResponseParserImpl(jsonHolder, rawResponse, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh instance for the given scope and continuation and runs it at once, with
        // Unit as the resume value.
        return ((BidResponseParserImpl) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Outcome.Failure result;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any parsing starts.
        ResultKt.throwOnFailure($result);
        try {
            Json json = this.jsonHolder.json;
            String string = this.rawResponse;
            json.getClass();
            BidResponse response = BidResponseNormalizer.normalize(json.decodeFromString(BidResponse.Companion.serializer(), string));
            return new Outcome.Success<>(response);
        }
        catch (y20.c_2 exception) {
            // Carries the b field of the y20.c_2 instance into the SerializationError.
            result = new Outcome.Failure<>(new ParseError.SerializationError(exception.b));
        }
        catch (CancellationException ignored) {
            // Rethrown so that coroutine cancellation propagates instead of becoming a parse
            // failure. It has to come before the Exception catch, which would otherwise take it.
            throw ignored;
        }
        catch (Exception e) {
            result = new Outcome.Failure<>(new ParseError.ExceptionError(e));
        }
        return result;
    }
}
