/* Secure input mode: a text field of the page is typed in the app's own input screen. On focus the
   field calls injs.onInputFoucs(id, type, value); the app writes the text back with _backfill(id, text). */
(function () {
    var fields = document.querySelectorAll('input[type=text],input[type=password],input[type=number],input:not([type]),textarea');
    for (var i = 0; i < fields.length; i++) {
        var field = fields[i];
        if (!field.id) {
            field.id = 'cydetia_input_' + i;
        }
        field.addEventListener('focus', function () {
            if (window.injs && injs.onInputFoucs) {
                this.blur();
                injs.onInputFoucs(this.id, this.type || 'text', this.value);
            }
        });
    }
    window._backfill = function (id, text) {
        var field = document.getElementById(id);
        if (field) {
            field.value = text;
            field.dispatchEvent(new Event('input'));
        }
    };
})();
