package com.selletix.jxtcloud.web.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a multipart/form-data body in memory. Each part is "--boundary", headers, a blank line,
 * the content, then CRLF.
 */
public class MutilPost {
	/**
	 * The parts in order. The closing boundary is appended only when the body is taken.
	 */
	ByteArrayOutputStream xstream = new ByteArrayOutputStream(1024);
	public String mBoundary = "---------------------------40612316912668";
	public MutilPost(){
		
	}
	/**
	 * 添加文本数据
	 * @param name
	 * @param value
	 * @throws Exception 
	 */
	public void addString(String name,String value) throws Exception{
		StringBuilder body = new StringBuilder(1024);
		body.append(String.format("--%s\r\n", mBoundary));			
		body.append("Content-Disposition: form-data; name=\""+name+"\"\r\n");
		body.append("\r\n");
		body.append(value);
		body.append("\r\n");	
		byte[] buffer = body.toString().getBytes("utf-8");
		xstream.write(buffer);
	}
	/**
	 * 添加文件
	 * @param name
	 * @param fileName
	 * @param f
	 * @throws Exception 
	 */
	@SuppressWarnings("resource")
	public void addFile(String name,String fileName,File f)  throws Exception {
	        try {
	            FileInputStream stream = new FileInputStream(f);
	            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
	            byte[] b = new byte[1000];
	            int n;
	            while ((n = stream.read(b)) != -1)
	                out.write(b, 0, n);
	            out.flush();
	            stream.close();
	            out.close();
	    	    addFile(name,fileName,out.toByteArray());
	        } catch (IOException e) {

	        }
	}
	/**
	 * 添加一个文件
	 * @param name
	 * @param fileName
	 * @param value
	 * @throws Exception
	 */
	public void addFile(String name,String fileName,byte[] value) throws Exception{
		StringBuilder body = new StringBuilder(1024);
		body.append(String.format("--%s\r\n", mBoundary));	
		body.append("Content-Disposition: form-data; name=\""+name+"\"; filename=\""+fileName+"\"\r\n");
		// Every file part is labelled image/jpeg, whatever fileName is.
		body.append("Content-Type:image/jpeg\r\n");
		body.append("\r\n");
		byte[] buffer = body.toString().getBytes("utf-8");
		xstream.write(buffer);
		xstream.write(value);
		buffer = "\r\n".getBytes("utf-8");
		xstream.write(buffer);
	}
	
	/**
	 * The stream argument is not used. Each call appends another "--boundary--", so the body can
	 * be taken only once. doPost and getPostData both append it.
	 */
	private byte[] writePostData(OutputStream stream) throws IOException
	{
			//原有的数据
		byte[] buffer =  String.format("--%s--", mBoundary).getBytes("utf-8");
		xstream.write(buffer);		
		byte[] data = xstream.toByteArray();
		String ss = new String(data,"utf-8");
		System.out.println(ss);
		return data;
	}
	
	public String doPost(String url){
        String      result = "";
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream iStream = null;
        try{
        	byte[] xdata = writePostData(null);
            URL urlPost = new URL(url);
            connection = (HttpURLConnection)urlPost.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Cookie", "ac_login_info=passwork; SF_FIRST_ACCESS_SIGNPAGE=no; sangfor_session_hash=0");

            connection.setUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
            // The length comes from the finished body, so no parts may be added after this point.
            connection.setRequestProperty("Content-Length", ""+xdata.length);
            
            os = connection.getOutputStream();
            os.write(xdata);
            os.flush();
            os.close();    
            iStream = connection.getInputStream();
            String ss = connection.getHeaderField("Content-Length");
            // A reply without Content-Length is read to its end.
            int length = ss == null ? Integer.MAX_VALUE : Integer.parseInt(ss);
            ByteArrayOutputStream bresult = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            // 循环读取，直到读满或流结束
            int off = 0;
            // Reads at most length bytes and stops early at end of stream.
            while (off < length) {
                int n = iStream.read(b, 0, Math.min(b.length, length - off));
                if (n == -1) {
                    break;
                }
                bresult.write(b, 0, n);
                off += n;
            }
            result = new String(bresult.toByteArray(),"utf-8");
            iStream.close();
            connection.disconnect();     
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        finally{
            try{
                if(os != null)
                    os.close();
                if(iStream != null)
                    iStream.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            if(connection != null)
                connection.disconnect();
        }
        // Returns "" on any failure.
        return result;
    }


	public byte[] getPostData() throws IOException
	{
		byte[] buffer =  String.format("--%s--", mBoundary).getBytes("utf-8");
		xstream.write(buffer);		
		byte[] data = xstream.toByteArray();
		String ss = new String(data,"utf-8");
		System.out.println(ss);
		return data;
	}
}
