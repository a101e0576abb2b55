/*
 * Loads contacts through the web services and maps the result to a ContactsState. When offline it
 * answers at once with NO_CONNECTION and null contacts. A loaded list goes to onSuccess as
 * LIST_LOADED. Every error code goes to onError, where -200 becomes LIST_LOADED_EMPTY, so the
 * caller can tell an empty result from a failure.
 */
package com.melvitra.edugroup.hallo.messages.domain.usecase;

import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.webservices.ResponseCodes;
import com.melvitra.edugroup.hallo.webservices.WebServices;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.support.domain.UseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the possible receivers of a pinboard, optionally filtered by a search term on the server.
 */
public class GetContacts extends UseCase<GetContacts.RequestValues, GetContacts.ResponseValues> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final ResponseValues responseValues = new ResponseValues();
        if (ParentHallo.get().connectivity().isOffline()) {
            responseValues.state = ContactsState.NO_CONNECTION;
            // Null replaces the empty list the field starts with, so offline and empty results
            // differ: offline gives null, while -200 keeps the empty list.
            responseValues.contacts = null;
            getUseCaseCallback().onError(responseValues);
            return;
        }

        ParentHallo.get().webServices().getContacts(requestValues.pinboardId, requestValues.searchTerm,
                new WebServices.GetContactsCallback() {
                    @Override
                    public void onContactsLoaded(List<ContactData> list) {
                        responseValues.state = ContactsState.LIST_LOADED;
                        responseValues.contacts = list;
                        getUseCaseCallback().onSuccess(responseValues);
                    }

                    @Override
                    public void onContactsLoadError(int responseCode, String message) {
                        // -200: loaded, but no contacts; 20: incorrect credentials.
                        if (responseCode == ResponseCodes.LIST_SIZE_ZERO_ERROR) {
                            // An empty result still arrives through onError, with contacts left as
                            // the empty list it was created with.
                            responseValues.state = ContactsState.LIST_LOADED_EMPTY;
                        } else if (responseCode == ResponseCodes.INVALID_CREDENTIALS) {
                            responseValues.state = ContactsState.INVALID_CREDENTIALS;
                        } else {
                            responseValues.state = ContactsState.LIST_LOAD_ERROR;
                        }
                        // Every error path ends here with state set, so the default state never
                        // reaches the caller.
                        getUseCaseCallback().onError(responseValues);
                    }
                });
    }

    /**
     * Only LIST_LOADED is delivered through onSuccess; every other state goes through onError.
     */
    public enum ContactsState {NO_CONNECTION, LIST_LOADED, LIST_LOADED_EMPTY, INVALID_CREDENTIALS, LIST_LOAD_ERROR}

    public static final class RequestValues implements UseCase.RequestValues {
        public String pinboardId;
        /**
         * Null loads every contact.
         */
        public String searchTerm;
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        /**
         * Every path overwrites this default, so it never reaches the caller as the real outcome.
         */
        public ContactsState state = ContactsState.NO_CONNECTION;
        /**
         * Survives only on the onContactsLoadError path, where it gives callers an empty list
         * rather than null.
         */
        public List<ContactData> contacts = new ArrayList<>();
    }
}
