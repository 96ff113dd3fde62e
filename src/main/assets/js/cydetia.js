/* Run by the app in its own pages once they have loaded (inside "if(da){...}"): marks the page as
   shown in the app and gives it what the app calls when the page does not define it itself. */
da.djJsReady = true;
window.web = window.web || {};
web.inCydetia = true;
if (typeof web.historyBack !== 'function') {
    web.historyBack = function () { history.back(); };
}
if (typeof da.check !== 'function') {
    /* the app reports whether its scripts were injected: '{"msg":"ok"}' or '{"msg":"error"}' */
    da.check = function (json) { da.appStatus = JSON.parse(json).msg; };
}
