package cn.weldetro.courier.retrofit;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The Retrofit side of the interface (base url ApiUrls.INTERFACE_URL). Every call posts one
 * RequestBodyFactory body, whose "reqName" picks the operation, and answers the raw JSON text.
 */
public interface ApiService {

    /** upOccupation: 修改职业 */
    @POST("userInterface.php")
    Observable<String> updateOccupation(@Body RequestBody body);

    /** getUserSkillTag: 技能详情 (学历) */
    @POST("courierInterface.php")
    Observable<String> requestSkillDetail(@Body RequestBody body);

    /** getUserSkillTag: 技能详情 */
    @POST("courierInterface.php")
    Observable<String> getUserSkillTag(@Body RequestBody body);

    /** getUserSkillTag: 技能详情 (资产) */
    @POST("courierInterface.php")
    Observable<String> fetchSkillDetail(@Body RequestBody body);

    /** getApplyCourier: 快递员资料 */
    @POST("courierInterface.php")
    Observable<String> getApplyCourier(@Body RequestBody body);

    /** deliveryList, reportproblem: 订单异常上报 */
    @POST("orderInterface.php")
    Observable<String> request(@Body RequestBody body);

    /** videoToken: 视频上传签名 */
    @POST("courierInterface.php")
    Observable<String> requestVideoToken(@Body RequestBody body);

    /** uploadVideo: 视频信息 */
    @POST("courierInterface.php")
    Observable<String> submitVideoInfo(@Body RequestBody body);

    /** faceToken, verifyUserSkillInfo, getCreditInfo */
    @POST("courierInterface.php")
    Observable<String> postRequest(@Body RequestBody body);
}
