/*
 * Bridges call and conference events from the chat SDK to script callbacks of a UZModule page.
 * One-to-one call states arrive through a broadcast receiver for incoming calls and through a call
 * state listener. Each state is turned into a JSON snapshot of the current call session and sent
 * to the script context stored for that state. Conference events go through one conference
 * listener, which keeps a map of live streams by id and sends each event to the single conference
 * context. Subclasses call the two setter methods and add the conference listener themselves, and
 * onClean removes all three when the page closes.
 */
package com.dorrobex.easechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.chat.EMCallSession;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMStreamStatistics;
import com.hyphenate.media.EMCallSurfaceView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMoule extends UZModule {

    /**
     * Live conference streams keyed by stream id. Entries are added on onStreamAdded and dropped
     * on onStreamRemoved, and onStreamUpdate replaces one only when its id is already present.
     */
    protected HashMap<String, EMConferenceStream> streamS = new HashMap<>();
    protected HashMap<String , EMCallSurfaceView> streamView = new HashMap<>();

	//来电状态回调 - 接收
	protected UZModuleContext receiveListener;
	//来电状态回调 - 连接
	protected UZModuleContext connectingListener;
	//来电状态回调 - 接通
	protected UZModuleContext acceptListener;
	//来电状态回调 - 通话中
	protected UZModuleContext connectedListener;
	//来电状态回调 - 挂断
	protected UZModuleContext callEndListener;
	//来电状态回调 - 网络回调
	protected UZModuleContext networkChangeListener;
    //来电状态回调 - 网络恢复
    protected UZModuleContext networkNormalListener;

	/**
	 * The single script context for every conference event. While it is null, each conference
	 * event is built and then dropped, and a later addConferenceListener replaces it.
	 */
	protected UZModuleContext conferenceListener = null;
	/**
	 * One listener object shared by the whole module, so the subclass adds exactly this instance
	 * and onClean can remove the same reference.
	 */
	EMConferenceListener listener = new EMConferenceListener() {
		@Override
		public void onMemberJoined(EMConferenceMember emConferenceMember) {
		    JSONObject obj = new JSONObject();
			try {
				// Both member events send id, name and extension under the key member, with only
				// the event type differing.
				obj.put("memberId",emConferenceMember.memberId);
				obj.put("memberName",emConferenceMember.memberName);
				obj.put("ext",emConferenceMember.extension);
				callback("memberDidJoin", "member", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onMemberExited(EMConferenceMember emConferenceMember) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("memberId",emConferenceMember.memberId);
                obj.put("memberName",emConferenceMember.memberName);
                obj.put("ext",emConferenceMember.extension);
                callback("memberDidLeave", "member", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}

		@Override
		public void onStreamAdded(EMConferenceStream emConferenceStream) {
			// The stream is stored before the event goes out, so the map already holds it when the
			// script is told.
			streamS.put(emConferenceStream.getStreamId(),emConferenceStream);
			streamCallback("addStream",emConferenceStream);
		}

		private void streamCallback(String ype,EMConferenceStream emConferenceStream){
            JSONObject obj = new JSONObject();
            try {
				obj.put("streamId",emConferenceStream.getStreamId());
				obj.put("streamName",emConferenceStream.getStreamName());
				obj.put("memberName",emConferenceStream.getMemberName());
				obj.put("userName",emConferenceStream.getUsername());
				// Both flags are inverted from the SDK's off flags: a stream with video off gives
				// enableVideo false.
				obj.put("enableVideo",!emConferenceStream.isVideoOff());
				obj.put("enableVoice",!emConferenceStream.isAudioOff());
				obj.put("ext",emConferenceStream.getExtension());
				// Any stream type other than NORMAL is reported as 1, and NORMAL as 0.
				obj.put("type",emConferenceStream.getStreamType() != EMConferenceStream.StreamType.NORMAL ? 1 : 0);
				// Because callback sits inside the try, a JSONException after some puts skips the
				// event entirely.
				callback(ype,"stream",obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		@Override
		public void onStreamRemoved(EMConferenceStream emConferenceStream) {
			// Removal is reported even for a stream id the map never held.
			if (streamS.get(emConferenceStream.getStreamId())!= null){
                streamS.remove(emConferenceStream.getStreamId());
            }
            streamCallback("removeStream",emConferenceStream);
		}

		@Override
		public void onStreamUpdate(EMConferenceStream emConferenceStream) {

			// An update for an unknown id is reported but not stored, so the map tracks only
			// streams first seen through onStreamAdded. For example, an update for s2 with no
			// prior add leaves streamS without s2.
			if (streamS.get(emConferenceStream.getStreamId())!= null){
                streamS.remove(emConferenceStream.getStreamId());
                streamS.put(emConferenceStream.getStreamId(),emConferenceStream);
            }
            streamCallback("streamDidUpdate",emConferenceStream);
		}

		@Override
		public void onStreamStatistics(EMStreamStatistics emStreamStatistics) {

		}

		@Override
		public void onStreamSetup(String streamId) {
			if (conferenceListener != null){
                HashMap<String,Object> par = new HashMap<>();
                par.put("eventType","streamStartTransmitting");
                par.put("streamId",streamId);
                // Bypasses the shared callback helper because the payload here is a plain string
                // id, not a JSON object.
                MouleUtil.succes(conferenceListener,par,true);
            }
		}

		@Override
		public void onSpeakers(List<String> list) {
			if (conferenceListener != null){
                HashMap<String,Object> par = new HashMap<>();
                par.put("eventType","speakerDidChange");
                // The ids go out as the list's toString text rather than a JSON array; for a
                // standard list holding s1 and s2 that is the string [s1, s2].
                par.put("streamIds",list.toString());
                MouleUtil.succes(conferenceListener,par,true);
            }
		}

		@Override
		public void onConferenceState(EMConferenceListener.ConferenceState conferenceState) {

		}

		@Override
		public void onReceiveInvite(String confId, String password, String extension) {
            JSONObject object = new JSONObject();
            try {
                object.put("confId", confId);
                object.put("password", password);
                object.put("ext", extension);
                callback("receiveInvite", "invited", object );
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}

		@Override
		public void onRoleChanged(EMConferenceManager.EMConferenceRole emConferenceRole) {

		}

		@Override
		public void onPassiveLeave(int error, String message) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code",error);
                obj.put("msg",message);
                // Reuses the memberDidLeave event type but puts code and message under error
                // instead of member, so the script tells a forced leave from a normal exit by that
                // key.
                callback("memberDidLeave","error",obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Common sender for conference events. It wraps the payload under the given key next to
        // eventType, leaves the key out for a null payload, and sends nothing while no conference
        // context is set.
        private void callback(String ype,String name,JSONObject object){
            if (conferenceListener != null){
                HashMap<String,Object> par = new HashMap<>();
                par.put("eventType",ype);
                if (object != null){
                    par.put(name,object);
                }
                MouleUtil.succes(conferenceListener,par,true);
            }
        }
	};

	protected AudioManager audioManager;
	private CallReceiver callReceiver;
	private EMCallStateChangeListener callStateListener;

	public BaseMoule(UZWebView webView) {
		super(webView);
		// The audio manager is fetched once here and shared by both speaker methods.
		audioManager = (AudioManager)context().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Each call registers a new receiver and only the last one is unregistered in onClean, so
	 * calling it twice sends each incoming call event twice.
	 */
	protected void setReciveCallListener(){
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        context().registerReceiver(callReceiver = new CallReceiver(), callFilter);
    }

	/**
	 * Each call adds another call state listener, so repeated calls repeat every state callback;
	 * onClean removes only the last one.
	 */
	protected void setCallStateListener(){
        // The reference is kept so onClean can remove this exact listener. Each state forwards to
        // the context the script stored for that state.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, CallError callError) {
                switch (callState) {
                    case CONNECTING: // 正在连接对方
                        listenerCallback(connectingListener,null);
                        break;
                    case CONNECTED: // 双方已经建立连接
                        listenerCallback(connectedListener,null);
                        break;

                    case ACCEPTED: // 电话接通成功
                        listenerCallback(acceptListener,null);
                        break;
                    case DISCONNECTED: // 电话断了
                        // Only the disconnect passes the SDK error, so only callEnd payloads carry
                        // an error key.
                        listenerCallback(callEndListener,callError);
                        break;
                    case NETWORK_UNSTABLE: //网络不稳定
                        listenerCallback(networkChangeListener,null);
                        if (callError == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
                            //无通话数据
                        }
                        break;
                    case NETWORK_NORMAL: //网络恢复正常
                        listenerCallback(networkNormalListener,null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The page closes: its receiver and listeners stop holding this module.
     */
    @Override
    protected void onClean() {
        // The receiver stays null if setReciveCallListener never ran, and unregistering is then
        // skipped.
        if (callReceiver != null) {
            context().unregisterReceiver(callReceiver);
        }
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        EMClient.getInstance().conferenceManager().removeConferenceListener(listener);
    }

    protected void openSpeakerOn(){
		try{
			// The speaker is flipped only when it is off, while the mode is set on every call.
			if(!this.audioManager.isSpeakerphoneOn()){
				this.audioManager.setSpeakerphoneOn(true);
			}

			this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void closeSpeakerOn(){
		try{
			if( this.audioManager != null) {
				if (this.audioManager.isSpeakerphoneOn()) {
					this.audioManager.setSpeakerphoneOn(false);
				}
				// Both speaker methods leave the mode at MODE_IN_COMMUNICATION, so they differ
				// only in the speakerphone flag. Any exception is printed and swallowed.
				this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds the payload from the SDK's current call session rather than from the event, so every
	 * state reports whatever call is active at that moment.
	 */
	private void  listenerCallback( UZModuleContext uzModuleContext,EMCallStateChangeListener.CallError error){

		HashMap<String,Object> par = new HashMap<>();
        EMCallSession session = EMClient.getInstance().callManager().getCurrentCallSession();
        JSONObject sessionObj = new JSONObject();
        // With no active session the payload still carries session, as an empty object.
        if (session != null){
            try {
                sessionObj.put("callId",session.getCallId());
                sessionObj.put("localName",session.getLocalName());
                // Video calls are reported as type 1 and every other type as 0.
                if (session.getType() == EMCallSession.Type.VIDEO){
                    sessionObj.put("type",1);
                }else{
                    sessionObj.put("type",0);
                }
                sessionObj.put("remoteName",session.getRemoteName());
                sessionObj.put("serverVideoId",session.getServerRecordId());
                sessionObj.put("willRecord",session.isRecordOnServer());
                sessionObj.put("ext",session.getExt());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        par.put("session",sessionObj);

        if (error != null){
            JSONObject errorObj = new JSONObject();
            try {
                // The error is sent only as its toString text.
                errorObj.put("msg",error.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            par.put("error",errorObj);
        }

        // The payload is built even when no context is set; it is then dropped.
        if (uzModuleContext != null){
            MouleUtil.succes(uzModuleContext,par,false);
        }
	}
	private class CallReceiver extends BroadcastReceiver {
        @Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's intent is not read. The event reports the session the call manager
			// already holds.
			listenerCallback(receiveListener,null);
		}
	}

    /**
     * Reports a joined conference to the given context. A JSONException partway through still
     * sends the fields put so far, and a null conference throws before anything is sent.
     */
    protected void conferenceCallback( EMConference value, UZModuleContext uzModuleContext) {
        JSONObject conference = new JSONObject();
        try {
            conference.put("confId",value.getConferenceId());
            conference.put("type",value.getConferenceType().code);
            conference.put("role",value.getConferenceRole().code);
            // Admin and speaker ids are put as the SDK returns them, without building a JSONArray.
            conference.put("adminIds",value.getAdmins());
            conference.put("speakerIds",value.getSpeakers());
            conference.put("memberCount",value.getMemberNum());
            conference.put("willRecord",value.isRecordOnServer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,Object> par = new HashMap<>();
        par.put("conference",conference);
        MouleUtil.succes(uzModuleContext,par,true);
    }
}
