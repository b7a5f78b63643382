/*
 * A sample screen that sends the text box's contents as one UDP datagram to port 9999 and, when
 * asked, keeps receiving datagrams on port 9999, showing each sender and text. Each send runs on a
 * new SendThread, and receiving runs on one RecvThread. The receiver never touches views: it posts
 * REFRESH messages to mHandler, which was created on the UI thread and sets tv. listen returns ""
 * when the socket fails, and that ends the receive loop; onDestroy ends it through an interrupt.
 */
package com.ixmelix.GreenSmart.Sample;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MulticastActivity extends Activity {

	EditText et;
	   
    TextView tv;
    
    Button btn_send;
    
    Button btn_recv;
    
    /**
     * The message code mHandler checks before treating msg.obj as the text to show.
     */
    public final static int REFRESH = 1;
    Handler mHandler;
    RecvThread recvThread;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_multicast);  
        Log.d("HelloWorldActivity", "onCreate execute");
        
        et = (EditText)findViewById(R.id.et);
        tv = (TextView)findViewById(R.id.tv);
        btn_send = (Button)findViewById(R.id.btn_send);
        btn_recv = (Button)findViewById(R.id.btn_recv);
        
        
        // A no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread in onCreate, so handleMessage can safely update tv.
        mHandler = new Handler()
        {
            public void handleMessage(Message msg) {
                 if(msg.what == REFRESH)
                 {
                  String str = (String)msg.obj;
                  tv.setText(str);
                 }
                 super.handleMessage(msg);
                }
        };
        
        btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				new SendThread().start();
				
			}
		});
        
        btn_recv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one receiver runs at a time; a second socket bound to port 9999 would
				// throw, listen would return "", and that thread would stop at once.
				if (recvThread == null || !recvThread.isAlive()) {
					recvThread = new RecvThread();
					recvThread.start();
				}
			}
		});
       
    }
    
    @Override
    protected void onDestroy() {
        // The interrupt only sets the flag checked at the top of the receive loop; a thread
        // blocked in receive keeps waiting until the next datagram arrives.
        if (recvThread != null) {
            recvThread.interrupt();
        }
        super.onDestroy();
    }
    
    
    
    public String listen(int port)
    {
     try {
      StringBuffer sb = new StringBuffer();
      byte[] message = new byte[1024];
      //监听端口  
      DatagramSocket dsocket = new DatagramSocket(port);  
      //接受数据报 ，接受一个UDP数据报，存入到p中
      DatagramPacket p = new DatagramPacket(message, message.length);  
      System.out.println("监听广播端口打开："); 
      // The finally block frees the port even when receive throws, so the next listen call can
      // bind it again.
      try {
       dsocket.receive(p);  
      } finally {
       dsocket.close();
      }
  
      String ipAddress = p.getAddress().toString();
      dsocket.close();
      
      byte bb;
      // The buffer is new on each call and starts as zeros, so text ends at the first zero byte or
      // after 1024 bytes. Each byte becomes one char, e.g. bytes 79, 78, 0 give "ON".
      for(int i = 0;i < 1024 && ((bb = message[i]) != 0);i ++){
       sb.append((char)bb);  
      }      
      System.out.println("收到广播消息："+sb.toString());
      return ipAddress + ":" + sb.toString();
     } catch (SocketException e) {   
      e.printStackTrace();  
     } catch (IOException e) {   
         e.printStackTrace();  
     }  
     return "";  
    }
    
    
    /**
     * Encodes str with the platform default charset and sends it as one datagram. The socket is
     * closed in finally, and any error is printed, not thrown.
     */
    public void send(String str,int port){
     try {
      //向广播地址发送数据  
      InetAddress targetAddress = InetAddress.getByName(System.getProperty("greensmart.broadcast", "255.255.255.255"));  
      //定义一个UDP socket  
      DatagramSocket clientSocket  = new DatagramSocket();  
      byte[] data = str.getBytes();
      try {
       DatagramPacket sendPack = new DatagramPacket(data,data.length,targetAddress,port);  
       clientSocket.send(sendPack);    
      } finally {
       clientSocket.close();       
      }
     } catch (UnknownHostException e) {
      e.printStackTrace();
     } catch (SocketException  e) {
      e.printStackTrace();
     } catch (IOException e) {
      e.printStackTrace();
     }
    }
   
    
    /**
     * Network I/O is not allowed on Android's main thread, so each click sends from a new thread.
     */
    public class SendThread extends Thread{
    	 @Override
         public void run(){
    		 send(et.getText().toString(),9999);
         }
    }
    
    
    public class RecvThread extends Thread{
   	 @Override
        public void run(){
   		 while(!Thread.currentThread().isInterrupted()){
   			 String s = listen(9999);
   			 // Only a failed listen returns "", because a received datagram always yields at least
   			 // the sender and ":".
   			 if(s.length() == 0){
   				 break;
   			 }
   			 Message msg = new Message();
   			 msg.what = REFRESH;
   			 msg.obj = new String(s);
   			 mHandler.sendMessage(msg);
       		}
        }
   }
    

    
    
    
   
}
