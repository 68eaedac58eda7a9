/*
 * Drives adding an agreement as a loop of requests. Each send stores the request, emits Loading,
 * and posts the back end's answer to results on the main thread, with errors translated by
 * toException. On a ServerErrorException, handleServerError reads the stored request to pick the
 * next step, and submit, accept or overwrite resend that request with one more flag set. The title
 * is kept in a BehaviorSubject so a late observer still gets it, while step requests and results
 * are PublishSubjects that reach only observers subscribed when they fire.
 */
package agreements

import com.belvarix.pelnotro.models.AddAgreementRequestModel
import com.belvarix.pelnotro.models.AddableAgreement
import com.google.gson.Gson
import com.lanriria.rx.ErrorResult
import com.lanriria.rx.LoadingResult
import com.lanriria.rx.Result
import com.lanriria.rx.ResultSubscriber
import com.lanriria.rx.SuccessResult
import data.DataManager
import retrofit2.HttpException
import rx.Observable
import schedulers.AppSchedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Runs the add-agreement flow: sends the code, and on each answer of the back end asks for the next
 * step (description, terms, replacing the active agreement) until the agreement is added. Answers
 * are handled on the main thread, since the steps change the screen.
 */
class AgreementManager(private val dataManager: DataManager) {

    private val titleSubject = BehaviorSubject.create<String>()
    private val descriptionRequestSubject = PublishSubject.create<Void>()
    private val tcRequestSubject = PublishSubject.create<Void>()
    private val submittedSubject = PublishSubject.create<Void>()
    private val resultSubject = PublishSubject.create<Result<Void>>()

    /**
     * The last request sent. The step methods build on it and do nothing while it is null, as
     * after reset.
     */
    private var request: AddAgreementRequestModel? = null

    /**
     * The agreement as the back end last described it.
     */
    var agreement: AddableAgreement = AddableAgreement(checkword = "")
        private set

    fun getTitleUpdates(): Observable<String> = titleSubject.asObservable()

    fun getDescriptionRequests(): Observable<Void> = descriptionRequestSubject.asObservable()

    fun getTcRequests(): Observable<Void> = tcRequestSubject.asObservable()

    /**
     * Emits when the member already has an agreement that the new one would replace.
     */
    fun onSubmitted(): Observable<Void> = submittedSubject.asObservable()

    fun results(): Observable<Result<Void>> = resultSubject.asObservable()

    fun updateTitle(title: String) {
        titleSubject.onNext(title)
    }

    fun setTitle(title: String?) {
        titleSubject.onNext(title)
    }

    fun updateTerms(terms: String) {
        titleSubject.onNext(terms)
    }

    fun submitAgreementCode(code: String) {
        send(AddAgreementRequestModel(code, false, false, false))
    }

    /**
     * The member has read the description.
     */
    fun submit() {
        // The checkword comes from the agreement that handleServerError stored, so that call must
        // come before submit.
        request?.let { send(it.changeDescription(true, agreement.checkword)) }
    }

    /**
     * The member has accepted the terms.
     */
    fun accept() {
        request?.let { send(it.changeTermsAndConditions(true)) }
    }

    /**
     * The member agrees to replace the active agreement.
     */
    fun overwrite() {
        request?.let { send(it.changeOverwriteActiveAgreement(true)) }
    }

    /**
     * Decides the next step from the agreement the back end sent back.
     */
    fun handleServerError(error: AddableAgreement) {
        agreement = error
        val current = request ?: return
        // Steps are checked in order, and a null flag counts as not done. For example, after
        // submitAgreementCode all flags are false, so the first error asks for the description;
        // after submit the next error asks for the terms, and after accept it asks about replacing
        // an active agreement. When nothing is left to ask, the error is posted to results.
        when {
            current.descriptionShown != true -> descriptionRequestSubject.onNext(null)
            current.acceptedTermsAndConditions != true -> tcRequestSubject.onNext(null)
            error.hasActiveAgreement && current.overwriteActiveAgreement != true -> submittedSubject.onNext(null)
            else -> resultSubject.onNext(ErrorResult(Exception("Agreement was not added")))
        }
    }

    /**
     * Leaves any failed state: no request is in progress.
     */
    fun refresh() {
        resultSubject.onNext(ResultSubscriber())
    }

    fun reset() {
        request = null
        agreement = AddableAgreement(checkword = "")
        resultSubject.onNext(ResultSubscriber())
    }

    private fun send(request: AddAgreementRequestModel) {
        this.request = request
        resultSubject.onNext(LoadingResult())
        dataManager.addAgreement(request)
            .observeOn(AppSchedulers.mainThread())
            .subscribe(
                { resultSubject.onNext(SuccessResult(it)) },
                { resultSubject.onNext(ErrorResult(toException(it))) })
    }

    private fun toException(e: Throwable): Exception = when {
        e is IOException -> OfflineException(e)
        // The 401 check comes first, so an expired session never reaches body parsing. Other HTTP
        // errors become ServerErrorException when the error body reads as an AddableAgreement, and
        // stay the HttpException when the body is absent or unreadable.
        e is HttpException && e.code() == HttpURLConnection.HTTP_UNAUTHORIZED -> ExpiredSessionException(e)
        e is HttpException -> e.response()?.errorBody()?.string()
            ?.let { body -> runCatching { Gson().fromJson(body, AddableAgreement::class.java) }.getOrNull() }
            ?.let { ServerErrorException(it) } ?: e
        e is Exception -> e
        else -> Exception(e)
    }
}
